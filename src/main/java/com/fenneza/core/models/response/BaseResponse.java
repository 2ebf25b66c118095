package com.fenneza.core.models.response;

/**
 * Common base of the server's responses.
 */
public class BaseResponse {
}
