/*
 * Receives the OAID result from the fetcher, often empty on failure.
 */
package cc.quicklogin.oaid.client;

public interface OaidCallback {

    void onResult(String oaid);
}
