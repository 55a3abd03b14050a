// Stand-in for Fabric's Kit: the base type of the kits Fabric is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
