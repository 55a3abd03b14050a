/*
 * Empty event type that carries no data, only its class.
 */
package com.lordavan.lordavan1.activities.onboarding;

public class HomeIntroEvent {
}
