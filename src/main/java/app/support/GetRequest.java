package app.support;

import com.turbomanage.httpclient.HttpMethod;

public class GetRequest extends BaseHttpRequest {

    public GetRequest(String url, UrlParams params) {
        super(url, params);
        // Set after super() so the request is GET; the base leaves method null.
        method = HttpMethod.GET;
    }

}
