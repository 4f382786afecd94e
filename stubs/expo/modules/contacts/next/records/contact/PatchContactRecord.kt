// Stand-in for expo-contacts' PatchContactRecord, the record that JS passes to change a contact;
// the helpers only name its type.
package expo.modules.contacts.next.records.contact

import expo.modules.kotlin.records.Record

class PatchContactRecord : Record
