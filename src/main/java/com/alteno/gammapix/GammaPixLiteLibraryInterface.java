/*
 * Binds the library's Engine abstraction to native code. Loading the class loads the GammaPixB
 * native library. The constructor asks the native side for an object and keeps the int it returns.
 * Every Engine operation is a native method. The constructor's string is passed unchanged to
 * CreateCppObject, and callers obtain instances through the lite factory.
 */
package com.alteno.gammapix;

import com.alteno.gammapixlibrary.Engine;

public class GammaPixLiteLibraryInterface extends Engine
{
    static { System.loadLibrary ("GammaPixB"); };
    /**
     * Holds the int that CreateCppObject returned; nothing in this class reads it afterwards.
     */
    public int cppObject;


    protected native int CreateCppObject(String email);
    /**
     * The static block has already run, so the native library is loaded before CreateCppObject is
     * called; if loading fails, class initialization throws and no instance is made.
     */
    public GammaPixLiteLibraryInterface(String code) { cppObject = CreateCppObject(code);}


    /**
     * Each override below is native: its behavior lives in GammaPixB, and the Java side only
     * declares signatures matching Engine.
     */
    @Override public native int initialize (String hardwareId);
    @Override public native void Destroy();
    @Override public native int getStatus();
    @Override public native int throwError(int code);
    @Override public native int completeAnalysis();
    @Override public native int numberOfFrames();
    @Override public native int remainingNumberOfStages();
    @Override public native int getWidth();
    @Override public native int getHeight();
    @Override public native String getVersion();
    @Override public native String getLicenseUrl();
    @Override public native int getLicenseError();
    @Override public native long getLicenseExpiry();
    @Override public native boolean isAvailable(int id);
    @Override public native int setOption(int id, int value);
    @Override public native int setOption(int id, boolean value);
    @Override public native int setOption(int id, float value);
    @Override public native int setOption(int id, String string);
    @Override public native boolean fileWrite(String name);
    @Override public native String fileRead(String name);
    @Override public native int readBackground();
    @Override public native int storeBackground();
    @Override public native int process(byte[] src, int flag);
    @Override public native int process(int[] src, int flag);
    @Override public native int triggerFailure(int id);
    @Override public native int triggerResult(float rate, float error, boolean done);
    @Override public native int initializeStage();
    @Override public native String getResults();
    @Override public native String updateRegistration(String mdn, String userId, String email, int[] modes);
    @Override public native String updateResults(String mdn, String details, String origin);
    @Override public native int setActionRequests(int requests);
    @Override public native int getActionRequests();
    @Override public native int clearStatus();
    @Override public native int clearActionRequests(int requests);

} // end of class GammaPixLiteLibraryInterface
