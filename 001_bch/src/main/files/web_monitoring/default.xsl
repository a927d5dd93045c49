<?xml version="1.0" encoding="UTF-8"?>
<!-- MICS status page: turns the /status.xml document of the built-in web server into HTML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/mics">
    <html>
      <head><title>MICS - <xsl:value-of select="system/@name"/></title></head>
      <body style="font-family: arial, helvetica, sans-serif">
        <h3>MICS <xsl:value-of select="@version"/>: <xsl:value-of select="system/@name"/></h3>
        <p>Host <xsl:value-of select="host/@name"/> (<xsl:value-of select="host/@ip"/>, <xsl:value-of select="host/@os"/>)</p>
        <h4>Measurements</h4>
        <table cellpadding="4">
          <xsl:for-each select="measurements/measurement">
            <tr>
              <td><xsl:value-of select="@description"/></td>
              <td><img src="{translate(@type, 'HENRS', 'henrs')}_gauge.png" alt="{@value} {@unit}"/></td>
              <td><xsl:value-of select="@value"/>&#160;<xsl:value-of select="@unit"/></td>
              <td><xsl:value-of select="@date"/>&#160;<xsl:value-of select="@time"/> (<xsl:value-of select="@mode"/>)</td>
              <td><xsl:if test="@refill-date">refill <xsl:value-of select="@refill-date"/></xsl:if></td>
            </tr>
          </xsl:for-each>
        </table>
        <h4>System</h4>
        <table cellpadding="2">
          <xsl:for-each select="system/parameter">
            <tr>
              <td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="@value"/>&#160;<xsl:value-of select="@unit"/></td>
              <td><xsl:value-of select="@description"/></td>
            </tr>
          </xsl:for-each>
        </table>
        <h4>Events</h4>
        <table cellpadding="2">
          <xsl:for-each select="events/event">
            <tr>
              <td><xsl:value-of select="@type"/></td>
              <td><xsl:value-of select="@date"/>&#160;<xsl:value-of select="@time"/></td>
              <td><xsl:value-of select="@message"/></td>
            </tr>
          </xsl:for-each>
        </table>
        <p><a href="viewlog">log files</a> | <a href="status.xml">status.xml</a></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
