package app.support;

import android.util.Log;

import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile;
import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile.THMStatusCode;

import java.util.Map;

public class RequestTask implements Runnable {
    
    final static String TAG = RequestTask.class.getName();
    
    private String scheme;
    private String host;
    private String path;
    private int timeout;
    private UrlParams payload;
    private Map<String, String> headers;
    private TrustDefenderMobile trustDefender;
    private THMStatusCode statusCode;
    /**
     * Handed to HttpRequest at construction; after a failed send, run() reads the failure status
     * from it.
     */
    StatusResult resultHolder = null;
    
    
    public RequestTask(String scheme, String host, String path, UrlParams payload, int timeout, Map<String, String> headers, TrustDefenderMobile trustDefender) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.timeout = timeout;
        this.payload = payload;
        this.headers = headers;
        this.trustDefender = trustDefender;
        
        this.statusCode = THMStatusCode.THM_OK;
        resultHolder = new StatusResult();
    }
    
    
    @Override
    public void run() {
        
        UrlConnectionResponse response = null;
        
        // Only scheme and host form the base URL here; path is supplied separately to send.
        HttpRequest request = new HttpRequest(scheme + "://" + host, resultHolder);
        // One timeout value bounds both connecting and reading, so a request can take up to about
        // twice this long.
        request.setConnectTimeout(timeout);
        request.setReadTimeout(timeout);
        request.setCallback(new ResponseCallback(this));
        
        // A null map means no extra headers. A duplicate key cannot occur because the headers come
        // from a Map.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        
        response = request.send(path, payload);
        
        // A null response is the only case that updates statusCode and touches trustDefender; a
        // null trustDefender just skips the notification.
        if (response == null) {
            statusCode = resultHolder.status;
            Log.w(TAG, "failed to retrieve from " + host);
            
            // setStatus receives the failure status before abort is called.
            if (trustDefender != null) {
                trustDefender.setStatus(statusCode);
                trustDefender.abort();
            }
            
            return;
        }
        
        new StringBuilder("retrieved: ").append(response.getUrl());
        
        // A reply that is not 200 is only logged. statusCode stays THM_OK and trustDefender is not
        // notified.
        if (response.getStatusCode() != 200) {
            Log.w(TAG, "error (" + response.getStatusCode() + ") status on request to " + scheme + "://" + host);
        }
    }
    
}
