package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server data, filled by its parser or by Gson from the JSON keys of the same names: a pushed
 * pop-up is a push like TuisongBean (picture, type, target), shown by TuisongLongActivity.
 */
public class PushDialogBean extends TuisongBean implements Serializable {
}
