/*
 * Adds nothing to BaseModel; only status, message and data are carried.
 */
package com.zennelio.decoration.model;

public class ReplyEvaluationModel extends BaseModel {
}
