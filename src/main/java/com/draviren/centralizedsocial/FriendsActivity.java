package com.draviren.centralizedsocial;

/**
 * Target of every friends and wall-post intent in the helper.
 */
public class FriendsActivity {}
