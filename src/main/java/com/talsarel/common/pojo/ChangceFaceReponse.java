/*
 * Response to a face change request: result and message through ResponseInfoInte, plus the
 * returned face value.
 */
package com.talsarel.common.pojo;

public class ChangceFaceReponse implements ResponseInfoInte {
	private String result;
	private String face;
	private String message;
	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}


	@Override
	public void setResult(String _error) {
		// The value passed as _error is stored as the result.
		result = _error;
	}

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String _message) {
		message = _message;
	}

}
