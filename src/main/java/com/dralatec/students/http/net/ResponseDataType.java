/*
 * Response kinds, with nested encryption, request-type and HTTP-method enums that HttpRequestTask
 * dispatches on.
 */
package com.dralatec.students.http.net;

public enum ResponseDataType {
    JSON, XML, CONTENT, FILE;

    public enum Encrypt {
        NONE, GZIP
    }

    public enum RequestType {
        UPLOAD, DOWNLOAD, CDATA
    }

   public enum HttpMethod {
        POST, GET, PUT, DELETE
    }
}
