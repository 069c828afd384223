package com.raldetix.skiassistant.util;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Only onSuccess has to be overridden; onStart, onFinish and onFailure do nothing by default.
 */
public abstract class ResponseHandler {
	public abstract void onSuccess(int statusCode, Header[] headers, JSONObject response);
	
	public void onStart(){

	};

	public void onFinish(){
		
	};
	
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		
	};
}
