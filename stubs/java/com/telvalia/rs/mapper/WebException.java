// 替身：Logic 平台 REST 层的 WebException（平台本身不在本项目中，不重建），带 HTTP 状态码的非受检异常。
package com.telvalia.rs.mapper;

public class WebException extends RuntimeException {

    public WebException(int status, String message) {
        super(message);
    }
}
