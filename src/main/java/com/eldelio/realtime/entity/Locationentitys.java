/*
 * Pairs a user token with a list of Locationentity items; the single declared constructor sets
 * both together, and setters can replace either later.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class Locationentitys {
   String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public List<Locationentity> getData() {
        return data;
    }

    public void setData(List<Locationentity> data) {
        this.data = data;
    }

    private List<Locationentity> data;

    public Locationentitys(String userToken, List<Locationentity> data) {
        this.userToken = userToken;
        this.data = data;
    }

}
