// Stand-in for the OMC SDK's file part of a media upload (the stand-in service uploads nothing).
package com.brirevio.www.omcsdk.omcInter.data;

public class MultipartData {
}
