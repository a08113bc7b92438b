package com.alroza.ppbe.core.comm.request;

/**
 * The outcome of a Request.
 */
public interface RequestListener {

	void done();

	void onFailure();
}
