// Stand-in for the caller-ID SDK's missing class CountryInfo: the server's information on the user's country (no
// member of it is read by the present code).
package com.calldorado.data;

public class CountryInfo {
}
