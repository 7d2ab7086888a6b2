// Stand-in for OkGo 3's HttpParams: request parameters by name.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
}
