// Stand-in for the legacy Google AdMob SDK's AdRequest (no registry serves it).
package com.google.ads;

public class AdRequest {
}
