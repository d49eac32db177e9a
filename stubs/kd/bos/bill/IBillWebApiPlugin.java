package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

/** Stand-in for the platform: a plug-in the web API calls. */
public interface IBillWebApiPlugin {

    ApiResult doCustomService(Map<String, Object> params);
}
