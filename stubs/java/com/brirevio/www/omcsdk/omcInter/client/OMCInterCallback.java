// Stand-in for the OMC SDK's upload answer (the stand-in service uploads nothing).
package com.brirevio.www.omcsdk.omcInter.client;

public interface OMCInterCallback {
}
