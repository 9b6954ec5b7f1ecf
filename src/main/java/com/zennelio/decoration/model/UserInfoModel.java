/*
 * Adds no fields; the response is read through BaseModel's three strings.
 */
package com.zennelio.decoration.model;

public class UserInfoModel extends BaseModel {
}
