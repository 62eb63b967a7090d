/*
 * Empty root type; every view interface shown here reaches it through LoadingView.
 */
package com.dalvino.mvp.base.view;

public interface BaseView {

}
