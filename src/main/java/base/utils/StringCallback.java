/*
 * Package-private callback that receives a single string result.
 */
package base.utils;

interface StringCallback {

    public void onResult(String result);
}
