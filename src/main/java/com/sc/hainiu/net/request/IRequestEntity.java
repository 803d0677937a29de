/*
 * Request objects that fill in their own signature fields from a key.
 */
package com.sc.hainiu.net.request;

public interface IRequestEntity {
    void generateSign(String key);
}
