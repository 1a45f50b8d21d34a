/*
 * Turns a Windows version string into major, minor, build and service-pack integers and orders two
 * versions field by field. The selector in this package builds one from the "os.version" property
 * and compares it with a version made from four numbers.
 */
package com.ibm.check.dci.processes.running;

public class WindowsVersion implements Comparable 
{

  private static String SPACE = " ";
  private static String SEPARATOR = ".";
  private static String BUILD = "build";
  private static String SERVICEPACK = "Service Pack";

  private int major = 0;
  private int minor = 0;
  private int build = 0;
  private int servicepack = 0;

  public WindowsVersion(String version)
  {
    parseVersion(version);
  }

  /**
   * Each marker ends one field. If a marker is missing, parsing stops there and the later fields
   * stay 0. For example, "6.1" gives major 6 and minor 1, and "5.1 build 2600 Service Pack 3"
   * gives 5, 1, 2600 and 3.
   */
  private void parseVersion(String version)
  {
    String currentString = version; 
    try
    {
      // With no dot at all, the whole string must be the major number, so "10" gives major 10.
      int index;
      if( (index = currentString.indexOf(SEPARATOR))<0 )
      {
        major = Integer.parseInt(currentString);
        return;
      }
      major   = Integer.parseInt(currentString.substring(0, index).trim());
      currentString = currentString.substring(index + SEPARATOR.length(), currentString.length()).trim();
      
      if( (index = currentString.indexOf(BUILD))<0 )
      {
        minor = Integer.parseInt(currentString);
        return;
      }
      minor = Integer.parseInt(currentString.substring(0, index).trim());
      currentString = currentString.substring(index + BUILD.length(), currentString.length()).trim();

      if( (index = currentString.indexOf(SERVICEPACK))<0 )
      {
        int index2;
        // Only the text before the first space is taken as the build, so any trailing words are
        // dropped.
        if ((index2 = currentString.indexOf(SPACE))>=0)
          currentString = currentString.substring(0, index2).trim();
        build = Integer.parseInt(currentString);
        return;
      }
      String buildString = currentString.substring(0, index).trim();
      {
        int index2;
        if ((index2 = buildString.indexOf(SPACE))>=0)
          buildString = buildString.substring(0, index2).trim();
      }
      build = Integer.parseInt(buildString);
      currentString = currentString.substring(index + SERVICEPACK.length(), currentString.length()).trim();
      
      // A dotted service pack keeps only its first part, so "3.1" gives 3.
      if( (index = currentString.indexOf(SEPARATOR))>=0 )
      {
        servicepack = Integer.parseInt(currentString.substring(0, index).trim());
        currentString = currentString.substring(index + 1, currentString.length()).trim();
        return;
      }
      servicepack = Integer.parseInt(currentString);
    }
    catch (NumberFormatException nfe)
    {
      // Fields parsed before the bad part keep their values, so "6.x" leaves major 6 and minor 0.
      System.err.println("* Problem parsing Windows version : " + version);
    }
  }

  public WindowsVersion(int Major, int Minor, int Build, int ServicePack)
  {
    major        = Major;
    minor        = Minor;
    build        = Build;
    servicepack  = ServicePack;
  }

  /* 
   * (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Object obj)
  {
    // Fields are compared in order, and the first one that differs decides the result. For
    // example, 6.0 against 5.2 returns 1 from the major numbers alone.
    WindowsVersion o = (WindowsVersion) obj;

    if( major>o.major )
      return 1;
    else
    if( major<o.major )
      return -1;

    if( minor>o.minor )
      return 1;
    else
    if( minor<o.minor )
      return -1;

    if (build>o.build)
      return 1;
    else
    if( build<o.build )
      return -1;

    if( servicepack>o.servicepack )
      return 1;
    else
    if( servicepack<o.servicepack )
      return -1;

    return 0; 
  }

  public String toString()
  {
    // The output parses back to the same values. For example, "6.1 build 0 Service Pack 0" gives
    // 6, 1, 0 and 0.
    return major + SEPARATOR + minor + " " + BUILD + " " + build + " " + SERVICEPACK + " " + servicepack; 
  }

  public int getMajor()
  {
    return major;
  }

  public int getMinor()
  {
    return minor;
  }

  public int getBuild()
  {
    return build;
  }

  public int getServicePack()
  {
    return servicepack;
  }
}
