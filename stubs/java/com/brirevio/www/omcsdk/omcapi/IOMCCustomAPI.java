// Stand-in for the OMC SDK's custom portal API: what a request is made of.
package com.brirevio.www.omcsdk.omcapi;

import java.util.Map;

public interface IOMCCustomAPI {

    /**
     * How a POST body is written.
     */
    enum OMCBodyForm {
        Json
    }

    /**
     * 1 = GET (parameters as query), 2 = POST (parameters as body).
     */
    int httpMethod();

    OMCBodyForm bodyFormat();

    Map<String, String> headers();

    Map<String, String> parameters();

    /**
     * Keys leading from the reply's root to the data.
     */
    String[] dataRootKey();

    /**
     * Class of the data, or of each element when the data is an array.
     */
    Class dataClass();
}
