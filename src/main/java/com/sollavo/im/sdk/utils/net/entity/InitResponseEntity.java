/*
 * Data holder for an initialization response: a connection timeout in milliseconds, a list of
 * entry address strings, a nested STS object of three strings, and a boolean business flag. Gson
 * fills it by field name from snake_case keys.
 */
package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

import java.util.List;

public class InitResponseEntity extends BaseResponse<InitResponseEntity>{

    /**
     * Stays 0 when the key is absent.
     */
    private long conn_timeout_milli;
    /**
     * Null when the key is absent; the getter returns the stored list itself, not a copy.
     */
    private List<String> entry_addrs;
    private STS sts;


    /**
     * Defaults to false when the key is absent.
     */
    private boolean business; //为true时该账号为人工坐席，false为普通客户

    public List<String> getEntry_addrs() {
        return entry_addrs;
    }

    public void setEntry_addrs(List<String> entry_addrs) {
        this.entry_addrs = entry_addrs;
    }

    public long getConn_timeout_milli() {
        return conn_timeout_milli;
    }

    public void setConn_timeout_milli(long conn_timeout_milli) {
        this.conn_timeout_milli = conn_timeout_milli;
    }

    public STS getSts() {
        return sts;
    }

    public void setSts(STS sts) {
        this.sts = sts;
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    /**
     * Filled from a nested JSON object under the sts key. sts stays null when that key is absent,
     * so callers should check it before reading domain, end_point or bucket.
     */
    public static class STS {
        private String domain;
        private String end_point;
        private String bucket;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getEnd_point() {
            return end_point;
        }

        public void setEnd_point(String end_point) {
            this.end_point = end_point;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }
    }

}
