// Stand-in for the xUtils3 library (stubs/): a request's URL and its body parameters.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final String uri;
    private final List<String[]> bodyParams = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The body parameters form-encoded in UTF-8 (a null value is sent empty). */
    String encodeBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (String[] param : bodyParams) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(param[1] == null ? "" : URLEncoder.encode(param[1], "UTF-8"));
        }
        return body.toString();
    }
}
