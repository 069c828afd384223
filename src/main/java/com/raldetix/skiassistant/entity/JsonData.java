/*
 * Wraps one response object as msg, status and result, keeping result as raw text and parsing it
 * only when a getter asks. Parsing getters return null on failure; optString and optInt give an
 * empty string and 0 for missing keys, so a response with no status never counts as success.
 */
package com.raldetix.skiassistant.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData implements Serializable {

	private String msg;
	private int status;
	private String result ;

	public JsonData(JSONObject o) {
		msg = o.optString("msg");
		status = o.optInt("status");
		result = o.optString("result");
	}

	/**
	 * Only status 1 is parsed; any other status returns null, e.g. status 0 with a valid JSON
	 * result still gives null.
	 */
	public <T>T getBean(Class<T> clazz){
		try {
			if(status == 1){
				return JSON.parseObject(result.toString(), clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public <T>List<T> getList(Class<T> clazz){
		try {
			if(status == 1){
				return JSON.parseArray(result.toString(), clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public <T>List<T> getDataList(Class<T> clazz){
		try {
		    // Parses result as an object and reads its data key before the status check, so a
		    // result that is not a JSON object logs a JSONException and returns null.
		    JSONObject result1 = new JSONObject(result);
		    if(result1!=null) {
                String data = result1.optString("data");
                if(status == 1) {
                    return JSON.parseArray(data, clazz);
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject getResult() {
		JSONObject result1 = null;
		try {
			result1 = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result1;
	}

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

}
