/*
 * Stand-in for the UC game SDK's event receiver (the SDK is not on Maven Central). The game
 * subclasses it and marks its handlers, private or not, with @Subscribe(event = N); UCGameSdk finds
 * them by reflection.
 */
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
