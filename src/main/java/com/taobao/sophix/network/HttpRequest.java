/*
 * Describes one outgoing HTTP request, created through RequestBuilder. The private constructor
 * copies the builder's fields and then immediately folds the query parameters either into the URL
 * or into a form-encoded body. Callers then read the URL, method, headers, timeouts and charset,
 * and send the body to a connection stream with writeBody. On each redirect they call setUrl,
 * which clears the cached URL forms and counts toward the limit checked by canRedirect. Headers
 * are created lazily, so getHeaders never returns null.
 */
package com.taobao.sophix.network;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * These defaults are in milliseconds and are copied into each new RequestBuilder.
     */
    private static int defaultConnectTimeout = 15000;
    private static int defaultReadTimeout = 15000;
    /**
     * getMaxRetries returns this shared value, not the per-request retryCount.
     */
    private static int defaultMaxRetries = 1;
    private String requestTag;
    private String requestId;
    private Map<String, String> headers;
    private Map<String, String> queryParams;
    private String charset;
    private boolean followRedirects = true;
    private HttpRequest.HttpMethod method;
    private String url;
    /**
     * Reset to null by setUrl, so a new target URL never keeps the previous URL's derived forms.
     */
    private String resolvedUrl;
    private URL parsedUrl;
    private boolean useCache;
    private String extraInfo;
    private RequestBody body;
    /**
     * Incremented on every setUrl call; canRedirect compares it against 10.
     */
    private int redirectCount;
    private int connectTimeout;
    private int readTimeout;
    private int retryCount;

    /**
     * The field initializers above are overwritten by the builder's values. buildUrlWithParams
     * must run last because it may rewrite url, body and headers from the copied values.
     */
    private HttpRequest(HttpRequest.RequestBuilder builder) {
        this.method = HttpMethod.GET;
        this.redirectCount = 0;
        this.connectTimeout = 0;
        this.readTimeout = 0;
        this.retryCount = 0;
        this.method = builder.method;
        this.headers = builder.headers;
        this.queryParams = builder.queryParams;
        this.body = builder.body;
        this.charset = builder.charset;
        this.followRedirects = builder.followRedirects;
        this.useCache = builder.useCache;
        this.url = builder.url;
        this.extraInfo = builder.extraInfo;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.retryCount = builder.retryCount;
        this.requestTag = builder.requestTag;
        this.requestId = builder.requestId;
        this.buildUrlWithParams();
    }

    private String buildUrlWithParams() {
        String query = QueryStringEncoder.encodeParams(this.queryParams, this.getCharset());
        if (!TextUtils.isEmpty(query)) {
            // GET, or POST with its own body, carries the params in the URL; otherwise they become a form body
            if (this.method == HttpMethod.GET || this.method == HttpMethod.POST && this.body != null) {
                StringBuilder builder = new StringBuilder(this.url);
                // When a '?' is already present, a separator is added only if the URL does not
                // already end with '&'.
                if (builder.indexOf("?") == -1) {
                    builder.append('?');
                } else if (this.url.charAt(this.url.length() - 1) != '&') {
                    builder.append('&');
                }

                this.url = builder.append(query).toString();
            } else {
                try {
                    // If the charset is unsupported, the exception is swallowed. The params are
                    // then dropped, and the request keeps no body and no Content-Type header.
                    this.body = new ByteArrayRequestBody(query.getBytes(this.getCharset()));
                    this.getHeaders().put("Content-Type", "application/x-www-form-urlencoded; charset=" + this.getCharset());
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        }

        return this.url;
    }

    /**
     * Returns whatever the body's writeTo reports; with no body, nothing is written and 0 is
     * returned.
     */
    public int writeBody(OutputStream stream) throws IOException {
        return this.body != null ? this.body.writeTo(stream) : 0;
    }

    public String getUrl() {
        return this.url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Each call counts as one redirect and discards the parsed and resolved forms of the old URL.
     */
    public void setUrl(String url) {
        this.url = url;
        this.parsedUrl = null;
        this.resolvedUrl = null;
        ++this.redirectCount;
    }

    public void addHeader(String name, String value) {
        if (this.headers == null) {
            this.headers = new HashMap();
        }

        this.headers.put(name, value);
    }

    /**
     * Returns false once setUrl has been called 10 times.
     */
    public boolean canRedirect() {
        return this.redirectCount < 10;
    }

    public String getResolvedUrl() {
        return this.resolvedUrl;
    }

    public HttpRequest.HttpMethod getMethod() {
        return this.method;
    }

    public Map<String, String> getHeaders() {
        if (this.headers == null) {
            this.headers = new HashMap();
        }

        return this.headers;
    }

    public String getCharset() {
        // Falls back to UTF-8 whenever no charset was set, which is also the charset used for
        // query encoding.
        return this.charset != null ? this.charset : "UTF-8";
    }

    public boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getMaxRetries() {
        return defaultMaxRetries;
    }

    public String getRequestTag() {
        return this.requestTag;
    }

    public String getRequestId() {
        return this.requestId;
    }

    /**
     * toString yields the HTTP method token, for example "POST".
     */
    public static enum HttpMethod {
        GET("GET"),
        POST("POST");

        private String methodName;

        private HttpMethod(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public String toString() {
            return this.methodName;
        }
    }

    /**
     * Starts as GET, with redirects followed, cache on, 15000 ms timeouts and no retries. Only
     * url, tag and id have setters here, so headers, params, body and charset stay null unless set
     * elsewhere.
     */
    public static class RequestBuilder {
        private String url;
        private HttpRequest.HttpMethod method;
        private Map<String, String> headers;
        private Map<String, String> queryParams;
        private String charset;
        private boolean followRedirects;
        private boolean useCache;
        private String extraInfo;
        private RequestBody body;
        private int connectTimeout;
        private int readTimeout;
        private int retryCount;
        private String requestTag;
        private String requestId;

        public RequestBuilder() {
            this.method = HttpRequest.HttpMethod.GET;
            this.followRedirects = true;
            this.useCache = true;
            this.connectTimeout = HttpRequest.defaultConnectTimeout;
            this.readTimeout = HttpRequest.defaultReadTimeout;
            this.retryCount = 0;
        }

        public HttpRequest.RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Query handling runs inside the constructor, so after build only setUrl changes the URL.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        public HttpRequest.RequestBuilder setRequestTag(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public HttpRequest.RequestBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
    }
}
