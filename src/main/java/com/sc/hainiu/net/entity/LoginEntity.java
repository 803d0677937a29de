/*
 * Holds the reply to a login check: a status string, plus data carrying an authorisation flag.
 */
package com.sc.hainiu.net.entity;

/** The answer of api/checksm.php. */
public class LoginEntity {

    private String status;
    /**
     * data is null when nothing set it.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int autherized;

        public int getAutherized() {
            return autherized;
        }
    }
}
