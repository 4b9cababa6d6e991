package com.alvalin.vctb.business.setting.uhfsetting.event;

/**
 * Posted after the UHF settings were saved; open UHF screens reload their config.
 */
public class UhfCheckEvent {
}
