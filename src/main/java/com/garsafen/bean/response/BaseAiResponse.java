package com.garsafen.bean.response;

/**
 * The result of a recognition.
 */
public class BaseAiResponse {
}
