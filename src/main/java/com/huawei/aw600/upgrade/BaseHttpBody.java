/*
 * Holds the three values of one request body: a service name, a params payload and an optional
 * access token. APPUpgradeManager builds these and hands them to HttpClientHelp for posting.
 */
package com.huawei.aw600.upgrade;

public class BaseHttpBody {

    private String nsp_svc;
    private String nsp_params;
    private String access_token;


    /**
     * The token may be null, as uploadUserDialog passes.
     */
    public BaseHttpBody(String nsp_svc, String nsp_params, String tokent) {
        this.nsp_svc = nsp_svc;
        this.access_token = tokent;
        this.nsp_params = nsp_params;
    }

    public BaseHttpBody() {
    }

    public String getNsp_svc() {
        return nsp_svc;
    }

    public void setNsp_svc(String nsp_svc) {
        this.nsp_svc = nsp_svc;
    }

    public String getNsp_params() {
        return nsp_params;
    }

    public void setNsp_params(String nsp_params) {
        this.nsp_params = nsp_params;
    }


    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Returns a new array in the order nsp_svc, nsp_params, access_token, matching
     * APPUpgradeManager.BASE_BODY_PARAMS by index.
     */
    public String[] getBaseParamsValue(){
        String[] paramValue = {nsp_svc, nsp_params, access_token};

        return paramValue;
    }

    @Override
    public String toString() {
        return "HttpBaseBody [nsp_svc=" + nsp_svc + ", nsp_params="
                + nsp_params + ", access_token=" + access_token + ", nsp_ts=]";
    }
}
