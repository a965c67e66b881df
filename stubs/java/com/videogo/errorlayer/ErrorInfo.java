// Stand-in for the EZVIZ SDK's ErrorInfo: the error a player message carries.
package com.videogo.errorlayer;

public class ErrorInfo {
}
