// Stand-in for the OMC SDK's upload progress listener (the stand-in service uploads nothing).
package com.brirevio.www.omcsdk.omcInter.callback;

public interface OMCProgressListener {
}
