package com.galsatro.callrecorder.util;

public interface IdProvider
{
    long getId();
}
