/*
 * Empty model class with no fields or methods.
 */
package com.lornera.communitysecurity.Model;

public class Sms {
}
