// Stand-in for the OMC SDK's answer of a set-top box to a command.
package com.brirevio.www.omcsdk.omcInter.data;

public class OMCInterRes {
    private final String pullStr;

    public OMCInterRes(String pullStr) {
        this.pullStr = pullStr;
    }

    /**
     * The text of the command the box received.
     */
    public String getPullStr() {
        return pullStr;
    }
}
