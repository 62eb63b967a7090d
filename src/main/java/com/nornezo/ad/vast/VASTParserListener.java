package com.nornezo.ad.vast;

import com.nornezo.ad.vast.model.VASTModel;

/**
 * Result of a VASTParser: the parsed model (null when the answer could not be parsed), an error
 * when the request failed, or a cancel.
 */
public interface VASTParserListener {
    void onComplete(VASTModel vastData);

    void onError();

    void onCancelled();
}
