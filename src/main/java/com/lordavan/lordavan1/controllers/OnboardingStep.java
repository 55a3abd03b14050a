/*
 * Ordered list of onboarding steps; OnboardingRouter maps each completed step to the next screen.
 */
package com.lordavan.lordavan1.controllers;

public enum OnboardingStep {
    Starting, PhoneNumber, ConfirmationCode, Profile, PinCode,
    PairingIntro, PairingDevice, PairingSuccess, PairingTimeout,
    YellowAlertIntro, YellowAlert, CancelYellow, RedAlertIntro, RedAlert, CancelRed,
    Finished
}
