package com.qualelio.outInterface;

public class LoginFailObject {

	private String localIp, model, netType, dns, serverIp, ping;

	public String getLocalIp() { return localIp; }
	public void setLocalIp(String localIp) { this.localIp = localIp; }
	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
	public String getNetType() { return netType; }
	public void setNetType(String netType) { this.netType = netType; }
	public String getDns() { return dns; }
	public void setDns(String dns) { this.dns = dns; }
	public String getServerIp() { return serverIp; }
	public void setServerIp(String serverIp) { this.serverIp = serverIp; }
	public String getPing() { return ping; }
	public void setPing(String ping) { this.ping = ping; }
}
