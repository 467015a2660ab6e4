// Stand-in for the EZVIZ open SDK (com.videogo): the error a player reports with a failure message.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
}
