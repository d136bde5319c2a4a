package cn.valririo.www.http;

/**
 * Another name used for ApiConfig; its static members are ApiConfig's.
 */
public class HttpUrl extends ApiConfig {
}
