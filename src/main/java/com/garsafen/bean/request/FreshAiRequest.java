package com.garsafen.bean.request;

/**
 * A fresh-food recognition request.
 */
public class FreshAiRequest extends BaseAiRequest {
}
