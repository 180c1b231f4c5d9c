// Stand-in for the GalleryPick library's IHandlerCallBack: hears how a picture pick went.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    /** Comes last, after onSuccess, onCancel or onError. */
    void onFinish();

    void onError();
}
