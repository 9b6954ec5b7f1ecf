// Stands in for AndBase's AbStringHttpResponseListener: a request whose answer is text.
package com.ab.http;

public class AbStringHttpResponseListener extends AbHttpResponseListener {

	public void onSuccess(int statusCode, String content) {
	}
}
