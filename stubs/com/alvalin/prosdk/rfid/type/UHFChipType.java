/*
 * Stand-in for the maker's chip SDK (com.alvalin.prosdk.rfid.type), which no registry serves: the
 * UHF chip models a read is tuned for.
 */
package com.alvalin.prosdk.rfid.type;

public enum UHFChipType {
    UHF_CHIP_EM4124,
    UHF_CHIP_M4QT,
    UHF_CHIP_MR6P
}
