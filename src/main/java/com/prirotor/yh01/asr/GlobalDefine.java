/*
 * Constants shared by the adapters. EVT_* are distinct single-bit flags that are ORed into
 * AsrListener's mask and also sent as the event number in each JSON event. ERR_* are error codes,
 * TYPE_* are the value kinds in BDAdapter's ValueTypes, and ENGINE_* are the ids that
 * AsrManager.init switches on.
 */
package com.prirotor.yh01.asr;

public class GlobalDefine {
    public final static String ASR_TAG ="YH01_ASR";
    public final static int EVT_BEGIN_SPEECH = 0x00000001;
    public final static int EVT_END_SPEECH    = 0x00000002;
    public final static int EVT_AUDIO_DATA   = 0x00000004;
    public final static int EVT_VOLUME_CHANGE = 0x00000008;
    public final static int EVT_ASR_RESULT   = 0x00000010;
    public final static int EVT_ERROR        = 0x00000020;
    public final static int EVT_INIT_RESULT  = 0x00000040;
    public final static int EVT_WAKE_UP      = 0x00000080;


    /**
     * Negative, so they stay apart from the non-negative engine codes passed to onError, such as
     * Baidu's sub_error.
     */
    public final static int ERR_YH01_EXCEPTON   = -1000;
    public final static int ERR_YH01_PARAMETER  = -1001;
    public final static int ERR_YH01_CONFIG     = -1002;
    public final static int ERR_YH01_WAKEUP     = -1003;

    public final static int TYPE_STRING         = 0;
    public final static int TYPE_INT            = 1;
    public final static int TYPE_BOOLEAN        = 2;

    /**
     * Any id outside these four makes AsrManager.init return false.
     */
    public final static int ENGINE_XF               = 0;
    public final static int ENGINE_BAIDU            = 1;
    public final static int ENGINE_ALI              = 2;
    public final static int ENGINE_TENCENT           = 3;
}
