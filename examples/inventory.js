// Prints the plug-in's name and the inventory root's children.
print(Config.getDisplayName());
var children = ["NetworkInterfaces", "CertificateAuthorities", "Authentication", "Database",
    "PackageSigningCertificate", "Licenses"];
for (var i = 0; i < children.length; i++) {
    var child = Server.findRelation("PluginInventory", "ID", children[i]);
    print(children[i] + ": " + (child == null ? null : child.get(0).getDisplayName()));
}
print("bind interface: " + Config.getNetworkInterfaces().getBindInterface());
print("port 1 reachable: " + ConfigConnectionValidator.validateConnection("127.0.0.1", 1, false));
