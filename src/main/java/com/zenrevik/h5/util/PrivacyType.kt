package com.zenrevik.h5.util

/**
 * The privacy and agreement pages the app shows as H5 pages.
 */
enum class PrivacyType {
    PRIVACY_POLICY_SUMMARY,
    PRIVACY,
    THIRD_PARTY_INFOS_LIST,
    USER_PRIVACY,
    USER_PARTY_INFOS_LIST,
    VIP_USER_PRIVACY
}
