/*
 * Empty class with no fields or methods; only its type exists.
 */
package com.eldelio.realtime.entity;

public class Locationentity {
}
