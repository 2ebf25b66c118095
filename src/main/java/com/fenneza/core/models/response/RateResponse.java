package com.fenneza.core.models.response;

/**
 * Reply to a vote; the app ignores its content.
 */
public class RateResponse extends BaseResponse {
}
