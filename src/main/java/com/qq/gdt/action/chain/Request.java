/*
 * Immutable pair of target URL and POST body, made through the Builder. The body array is kept by
 * reference, so changing it after build changes what is sent.
 */
package com.qq.gdt.action.chain;

/**
 * 一次 POST 请求：地址和请求体
 */
public class Request {
    private final String url;
    private final byte[] body;

    Request(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        private String url;
        private byte[] body;

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * Does no validation, so a Builder without url or post gives a Request with null there. A
         * null url only fails later, when Engine calls new URL.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
